package app.notification;

import java.io.Serializable;

/**
 * 推送的微聊消息（推送内容 info 节点）
 */
public class ChatMessageBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public ChatMessageBean() {
        super();
    }

    public int dialog_id = 0;              // 会话ID
    public String send_usernickname;       // 发送人昵称
    public String message_content;         // 消息内容

}
