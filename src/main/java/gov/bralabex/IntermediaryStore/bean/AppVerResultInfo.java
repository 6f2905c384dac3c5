/*
 * Holds one response envelope through plain getters and setters: an acknowledgement code, a string
 * payload, signature fields, a timestamp, correlation and response ids, and an error list. Nothing
 * is checked or converted, so every getter returns exactly what its setter stored, or null until
 * set.
 */
package gov.bralabex.IntermediaryStore.bean;

import java.util.List;

public class AppVerResultInfo {

    private String ack_code;
    private String data;
    /**
     * Typed as Object, so sign, sign_method, timestamp and correlation_id accept any value shape
     * and callers must cast.
     */
    private Object sign;
    private Object sign_method;
    private Object timestamp;
    private Object correlation_id;
    private String response_id;
    /**
     * The wildcard lets any list be stored, but its elements can only be read back as Object.
     */
    private List<?> errors;

    public String getAck_code() {
        return ack_code;
    }

    public void setAck_code(String ack_code) {
        this.ack_code = ack_code;
    }

    public Object getSign() {
        return sign;
    }

    public void setSign(Object sign) {
        this.sign = sign;
    }

    public Object getSign_method() {
        return sign_method;
    }

    public void setSign_method(Object sign_method) {
        this.sign_method = sign_method;
    }

    public Object getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Object timestamp) {
        this.timestamp = timestamp;
    }

    public Object getCorrelation_id() {
        return correlation_id;
    }

    public void setCorrelation_id(Object correlation_id) {
        this.correlation_id = correlation_id;
    }

    public String getResponse_id() {
        return response_id;
    }

    public void setResponse_id(String response_id) {
        this.response_id = response_id;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public List<?> getErrors() {
        return errors;
    }

    public void setErrors(List<?> errors) {
        this.errors = errors;
    }
}
