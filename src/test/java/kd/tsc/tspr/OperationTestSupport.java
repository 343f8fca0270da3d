package kd.tsc.tspr;

import com.fasterxml.jackson.databind.JsonNode;

import kd.tsc.tspr.example.OperationExample;

/**
 * Runs an operation through the example host and reads its result.
 */
public final class OperationTestSupport {

    private OperationTestSupport() {
    }

    /** Runs the JSON (single quotes stand for double quotes, to keep the tests readable). */
    public static JsonNode run(String json) throws Exception {
        return OperationExample.run(json.replace('\'', '"'));
    }

    /** The stored row of the entity with that id after the run, or a missing node. */
    public static JsonNode row(JsonNode result, String entity, long id) {
        for (JsonNode row : result.path("db").path(entity)) {
            if (row.path("id").asLong() == id) {
                return row;
            }
        }
        return com.fasterxml.jackson.databind.node.MissingNode.getInstance();
    }

    /** The error messages of the run, joined by new lines. */
    public static String errors(JsonNode result) {
        StringBuilder messages = new StringBuilder();
        result.path("errors").forEach(error -> messages.append(error.path("message").asText()).append('\n'));
        return messages.toString();
    }
}
