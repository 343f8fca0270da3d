// Stand-in of the host platform: whether a data entity was changed since it was loaded.
package kd.bos.dataentity.entity;

public class DataEntityState {

    private boolean changed;

    public boolean isChanged() {
        return changed;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }
}
