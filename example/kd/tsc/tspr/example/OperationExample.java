// The host's part: plays the platform for one operation, as the platform runs it, on the stand-in store.
package kd.tsc.tspr.example;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.operate.result.IOperateInfo;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.entity.validate.ErrorLevel;
import kd.bos.orm.DataStore;
import kd.bos.service.operation.validate.BaseDataDeleteValidator;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * Input: {"user": id, "db": {"entity": [rows]}, "operation": {"entity", "key", "name", "type"
 * (save, delete or donothing), "plugins": [class names], "validators": [class names], "variables":
 * {name: value}, "data": [rows]}}. Output: success, message, errors (pk, level, message) and the
 * whole db after the run.
 */
public class OperationExample {

    /**
     * One mapper serves the whole run: it parses the input in run and builds the output nodes in
     * output and toJson.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper();

    /**
     * Reads the JSON file whose path is the first argument and prints the result of run,
     * pretty-printed; with no argument, args[0] throws ArrayIndexOutOfBoundsException.
     */
    public static void main(String[] args) throws Exception {
        String json = Files.readString(Path.of(args[0]));
        System.out.println(MAPPER.writerWithDefaultPrettyPrinter().writeValueAsString(run(json)));
    }

    /**
     * The steps run in a fixed order: refill the store from "db", set the current user, and build
     * the data entities from "operation.data". Then it creates and initializes the plug-ins, fires
     * onPreparePropertys and then onAddValidators, and runs every validator. Only the rows with no
     * Error or FatalError message go on to execute, and the result plus the whole store is
     * returned.
     */
    public static ObjectNode run(String json) throws IOException, ReflectiveOperationException {
        JsonNode input = MAPPER.readTree(json);
        // DataStore is used through static calls, so it is cleared and refilled from "db" at the
        // start of each run.
        DataStore.clear();
        // Each key under "db" is both the table name given to load and the entity name given to
        // toObject, so nested objects in a row become references.
        input.path("db").properties().forEach(table -> table.getValue()
                .forEach(row -> DataStore.load(table.getKey(), toObject(table.getKey(), row))));
        // A missing "user" gives asLong() 0, so the current user id is then 0.
        RequestContext.get().setCurrUserId(input.path("user").asLong());

        JsonNode operation = input.path("operation");
        String entity = operation.path("entity").asText();
        String key = operation.path("key").asText();
        // The name falls back to the key, and the type to "donothing". With "donothing", execute
        // still fires every plug-in event but writes nothing.
        String name = operation.path("name").asText(key);
        String type = operation.path("type").asText("donothing");
        OperateOption option = OperateOption.create();
        // Option variables hold strings. A scalar is stored as its text, for example true as
        // "true". An object or array is stored as its JSON text, for example [1,2] as "[1,2]".
        operation.path("variables").properties().forEach(v -> option.setVariableValue(v.getKey(),
                v.getValue().isValueNode() ? v.getValue().asText() : v.getValue().toString()));
        List<DynamicObject> entities = new ArrayList<>();
        HRBaseServiceHelper helper = new HRBaseServiceHelper(entity);
        for (JsonNode row : operation.path("data")) {
            // A row with an id starts from the stored row, so fields it leaves out keep their
            // stored values. Without an id, or when loadSingle gives null, the row starts as a new
            // empty entity.
            DynamicObject stored = row.has("id") ? helper.loadSingle(row.get("id").asLong()) : null;
            DynamicObject dataEntity = stored != null ? stored : new DynamicObject(entity);
            // The given fields overwrite the stored ones through set, in the row's order.
            toObject(entity, row).getValues().forEach(dataEntity::set);
            entities.add(dataEntity);
        }

        OperationResult result = new OperationResult();
        List<AbstractOperationServicePlugIn> plugins = new ArrayList<>();
        // Each plug-in is built through its no-argument constructor and initialized before any
        // event, so all plug-ins share one option and one OperationResult. A class that is not an
        // AbstractOperationServicePlugIn fails here with ClassCastException.
        for (JsonNode className : operation.path("plugins")) {
            AbstractOperationServicePlugIn plugin = (AbstractOperationServicePlugIn) newInstance(className.asText());
            plugin.initialize(option, result);
            plugins.add(plugin);
        }
        PreparePropertysEventArgs prepareArgs = new PreparePropertysEventArgs();
        plugins.forEach(plugin -> plugin.onPreparePropertys(prepareArgs));
        List<AbstractValidator> validators = new ArrayList<>();
        // For a delete, BaseDataDeleteValidator runs first. It comes ahead of the validators named
        // in the input and those added by plug-ins.
        if ("delete".equals(type)) {
            validators.add(new BaseDataDeleteValidator());
        }
        for (JsonNode className : operation.path("validators")) {
            validators.add((AbstractValidator) newInstance(className.asText()));
        }
        // The args wrap this same list, so validators that a plug-in adds in onAddValidators are
        // run by the loop below.
        AddValidatorsEventArgs validatorArgs = new AddValidatorsEventArgs(validators);
        plugins.forEach(plugin -> plugin.onAddValidators(validatorArgs));

        // Each ExtendedDataEntity wraps the very DynamicObject held in entities. The identity
        // filter below depends on that.
        ExtendedDataEntity[] extended = entities.stream().map(ExtendedDataEntity::new).toArray(ExtendedDataEntity[]::new);
        List<DynamicObject> failed = new ArrayList<>();
        for (AbstractValidator validator : validators) {
            // Each validator gets its own shallow copy of the array. Swapping elements or calling
            // setDataEntities in one validator does not reach the next, but the wrapped entities
            // are shared.
            validator.initialize(Arrays.copyOf(extended, extended.length), entity, key, name, option);
            validator.validate();
            // Every message goes into the result, warnings included, but only Error and FatalError
            // exclude a row. The cast needs the message to be an OperateErrorInfo, which is what
            // addMessage creates.
            for (IOperateInfo info : validator.getMessages()) {
                result.getAllErrorOrValidateInfo().add(info);
                if (info.getLevel() == ErrorLevel.Error || info.getLevel() == ErrorLevel.FatalError) {
                    failed.add(((OperateErrorInfo) info).getDataEntity());
                }
            }
        }
        // Rows are matched by identity (==). Example: with three rows and an Error on the second,
        // rows one and three go on to execute. A row flagged by two validators sits twice in
        // failed, which changes nothing.
        DynamicObject[] dataEntities = entities.stream().filter(e -> failed.stream().noneMatch(f -> f == e))
                .toArray(DynamicObject[]::new);
        // A single failed row makes the whole result unsuccessful, even though the other rows are
        // still executed.
        if (!failed.isEmpty()) {
            result.setSuccess(false);
        }
        // When every row fails, or "data" is empty, no later plug-in event runs and nothing is
        // written.
        if (dataEntities.length > 0) {
            execute(plugins, key, type, entity, dataEntities, result);
        }
        return output(result);
    }

    /**
     * Fires beforeExecuteOperationTransaction, beginOperationTransaction, the write,
     * endOperationTransaction and afterExecuteOperationTransaction, in that order. Only the steps
     * from begin through end are undone on cancel or exception.
     */
    private static void execute(List<AbstractOperationServicePlugIn> plugins, String key, String type, String entity,
            DynamicObject[] dataEntities, OperationResult result) {
        BeforeOperationArgs beforeArgs = new BeforeOperationArgs(key, dataEntities);
        plugins.forEach(plugin -> plugin.beforeExecuteOperationTransaction(beforeArgs));
        // The snapshot is taken after the before event, so store changes made in that event
        // survive a rollback.
        Map<String, List<DynamicObject>> snapshot = DataStore.snapshot();
        try {
            BeginOperationTransactionArgs beginArgs = new BeginOperationTransactionArgs(key, dataEntities);
            // Plug-ins run in list order and share one args object. The first plug-in that sets
            // cancelOperation stops the loop, so later plug-ins never get begin. The store is then
            // restored, success becomes false, and neither the end nor the after event fires.
            for (AbstractOperationServicePlugIn plugin : plugins) {
                plugin.beginOperationTransaction(beginArgs);
                if (beginArgs.isCancelOperation()) {
                    DataStore.restore(snapshot);
                    result.setSuccess(false);
                    return;
                }
            }
            HRBaseServiceHelper helper = new HRBaseServiceHelper(entity);
            // A save writes the entities themselves and a delete passes their pk values. Any other
            // type writes nothing, yet end and after still fire.
            if ("save".equals(type)) {
                helper.save(dataEntities);
            } else if ("delete".equals(type)) {
                helper.delete(Arrays.stream(dataEntities).map(DynamicObject::getPkValue).toArray());
            }
            EndOperationTransactionArgs endArgs = new EndOperationTransactionArgs(key, dataEntities);
            plugins.forEach(plugin -> plugin.endOperationTransaction(endArgs));
        } catch (RuntimeException e) {
            DataStore.restore(snapshot);
            throw e;
        }
        AfterOperationArgs afterArgs = new AfterOperationArgs(key, dataEntities);
        plugins.forEach(plugin -> plugin.afterExecuteOperationTransaction(afterArgs));
    }

    /**
     * A class without a no-argument constructor throws NoSuchMethodException, which run passes on
     * to its caller.
     */
    private static Object newInstance(String className) throws ReflectiveOperationException {
        return Class.forName(className).getDeclaredConstructor().newInstance();
    }

    /** A JSON row as a data entity: objects are references, arrays multi-valued fields, date strings dates. */
    private static DynamicObject toObject(String entity, JsonNode row) {
        DynamicObject object = new DynamicObject(entity);
        for (Iterator<Map.Entry<String, JsonNode>> it = row.properties().iterator(); it.hasNext(); ) {
            Map.Entry<String, JsonNode> field = it.next();
            // Values go straight into the map, not through set.
            object.getValues().put(field.getKey(), toValue(field.getValue()));
        }
        return object;
    }

    /**
     * A nested object becomes a DynamicObject with no entity name, and an array becomes a
     * collection of such objects. JSON null, and any node type not handled below, gives null.
     */
    private static Object toValue(JsonNode node) {
        if (node.isObject()) {
            return toObject(null, node);
        }
        if (node.isArray()) {
            DynamicObjectCollection collection = new DynamicObjectCollection();
            node.forEach(row -> collection.add(toObject(null, row)));
            return collection;
        }
        // Integral numbers become Long and other numbers BigDecimal; for example 3 gives 3L and
        // 2.5 gives BigDecimal 2.5.
        if (node.isIntegralNumber()) {
            return node.asLong();
        }
        if (node.isNumber()) {
            return node.decimalValue();
        }
        if (node.isBoolean()) {
            return node.asBoolean();
        }
        if (node.isTextual()) {
            String text = node.asText();
            // Only text of the form yyyy-MM-dd, or yyyy-MM-dd HH:mm:ss, becomes a Date. All other
            // text stays a String.
            if (text.matches("\\d{4}-\\d{2}-\\d{2}( \\d{2}:\\d{2}:\\d{2})?")) {
                return parseDate(text);
            }
            return text;
        }
        return null;
    }

    private static Date parseDate(String text) {
        try {
            // The regex lets only these two forms through, so a length over 10 means the date-time
            // form. SimpleDateFormat is lenient by default, so an out-of-range month or day rolls
            // over instead of failing. Parsing uses the default time zone.
            return new SimpleDateFormat(text.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd").parse(text);
        } catch (java.text.ParseException e) {
            throw new IllegalArgumentException(text, e);
        }
    }

    /**
     * The output has success and message (null becomes JSON null), then the errors in the order
     * they were added, then every table in the store.
     */
    private static ObjectNode output(OperationResult result) {
        ObjectNode out = MAPPER.createObjectNode();
        out.put("success", result.isSuccess());
        out.put("message", result.getMessage());
        ArrayNode errors = out.putArray("errors");
        for (IOperateInfo info : result.getAllErrorOrValidateInfo()) {
            errors.addObject().putPOJO("pk", info.getPkValue()).put("level", info.getLevel().name())
                    .put("message", info.getMessage());
        }
        ObjectNode db = out.putObject("db");
        DataStore.tables().forEach((name, rows) -> {
            ArrayNode array = db.putArray(name);
            rows.forEach(row -> array.add(toJson(row)));
        });
        return out;
    }

    private static JsonNode toJson(DynamicObject object) {
        // LinkedHashMap keeps the fields in their stored order, and valueToTree turns Long,
        // BigDecimal, Boolean and String into plain JSON values.
        Map<String, Object> values = new LinkedHashMap<>();
        object.getValues().forEach((name, value) -> values.put(name, toJsonValue(value)));
        return MAPPER.valueToTree(values);
    }

    /**
     * A collection becomes an array of objects and a reference becomes a nested object. A date is
     * written in yyyy-MM-dd HH:mm:ss form, so a date given as yyyy-MM-dd comes back with 00:00:00
     * as its time.
     */
    private static Object toJsonValue(Object value) {
        if (value instanceof DynamicObjectCollection) {
            List<JsonNode> rows = new ArrayList<>();
            ((DynamicObjectCollection) value).forEach(row -> rows.add(toJson(row)));
            return rows;
        }
        if (value instanceof DynamicObject) {
            return toJson((DynamicObject) value);
        }
        if (value instanceof Date) {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((Date) value);
        }
        return value;
    }
}
