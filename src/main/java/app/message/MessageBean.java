/*
 * Holds the fields decoded from one received message: header type and code, chosen JSON body
 * values and the sender's device id.
 */
package app.message;

/**
 * DMP消息实体类
 *
 */
public class MessageBean {
    public short type;

    public short code;

    public String sessionName;

    public String uri;

    public String peerDeviceId;

    public long size;

    @Override
    public String toString() {
        return "type:" + String.valueOf(type) + ", code:" + String.valueOf(code)
                + ", sessionName:" + sessionName + ", uri:" + uri + ", size:" + size;
    }
}
