// Stand-in of the host platform: resource lookup; the stand-in has one language, so the text is returned.
package kd.bos.dataentity.resource;

public class ResManager {

    public static String loadKDString(String text, String resourceId, String project, Object... args) {
        return text;
    }
}
