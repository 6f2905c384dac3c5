/*
 * Holds one response envelope whose payload is a boolean, alongside an acknowledgement code,
 * signature fields, a timestamp, correlation and response ids, and an error list. It is
 * Serializable, and every accessor just reads or writes its field with no checks.
 */
package gov.bralabex.IntermediaryStore.bean;

import java.io.Serializable;
import java.util.List;

public class RegisterInfo implements Serializable {

    private String ack_code;
    /**
     * These Object fields accept any value type, so readers must cast what they get back.
     */
    private Object sign;
    private Object sign_method;
    private Object timestamp;
    private Object correlation_id;
    private String response_id;
    /**
     * A primitive, so it reads false until setData is called, never null.
     */
    private boolean data;
    /**
     * The wildcard list only yields its elements as Object.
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

    public boolean getData() {
        return data;
    }

    public void setData(boolean data) {
        this.data = data;
    }

    public List<?> getErrors() {
        return errors;
    }

    public void setErrors(List<?> errors) {
        this.errors = errors;
    }
}
