/*
 * Turns a server reply into a Result without ever throwing or returning null. The data member is
 * handed as raw text to a converter the caller supplies, so one parser serves any payload type
 * while the envelope is read the same way each time.
 */
package com.web.webproject.Bean;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * 解析服务器回复 {"code","msg","data","extraString"}；data 的原始 JSON 交给 getData 转换
 */
public class ResultBuild<T> {

    public interface getData<T> {
        T getData(String dataJson);
    }

    public static class Result<T> {
        /**
         * Starts at -1, and a failed parse puts -1 back; any value read from the reply otherwise
         * replaces it.
         */
        private int code = -1;
        private String msg;
        private T data;
        private String extraString;

        public int getCode() {
            return code;
        }

        public T getData() {
            return data;
        }

        public String getMsg() {
            return msg;
        }

        public String getExtraString() {
            return extraString;
        }
    }

    /**
     * 不抛异常、不返回 null：空或错误的回复给出 code -1
     */
    public Result<T> fromJson(String json, getData<T> callBack) {
        Result<T> result = new Result<>();
        try {
            JsonObject object = JsonParser.parseString(json).getAsJsonObject();
            result.msg = text(object.get("msg"));
            result.extraString = text(object.get("extraString"));
            // Runs before code is read, so an exception from the converter, or a null callback,
            // sends the whole reply to the catch.
            result.data = callBack.getData(text(object.get("data")));
            // A missing code key makes get return null and this call throw, so such a reply counts
            // as failed even if data converted fine.
            result.code = object.get("code").getAsInt();
        } catch (Exception e) {
            // Any partial result is dropped: data is cleared and msg becomes the exception text.
            // extraString keeps any value already read.
            result.code = -1;
            result.data = null;
            result.msg = "error: " + e;
        }
        return result;
    }

    private static String text(JsonElement element) {
        if (element == null || element.isJsonNull())
            return null;
        // String primitives are returned unquoted, while objects, arrays, numbers and booleans
        // keep their JSON text. For example, data {"a":1} reaches the converter as {"a":1}, and
        // msg 5 arrives as "5".
        if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString())
            return element.getAsString();
        return element.toString();
    }
}
