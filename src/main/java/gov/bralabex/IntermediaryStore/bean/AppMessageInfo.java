/*
 * Reply for the message list: an ack code plus a list of messages, each with an id, its contents
 * and the name of its message type, exposed only through getters.
 */
package gov.bralabex.IntermediaryStore.bean;

import java.util.List;

/**
 * 消息列表的回应.
 */
public class AppMessageInfo {

    private String ack_code;
    private List<DataBean> data;

    public String getAck_code() {
        return ack_code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String id;
        private String contents;
        private String messageTypeName;

        public String getId() {
            return id;
        }

        public String getContents() {
            return contents;
        }

        public String getMessageTypeName() {
            return messageTypeName;
        }
    }
}
