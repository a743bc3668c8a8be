package com.cynovio.android.push.message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 알림을 표시하기 위한 정보를 제공합니다.
 */
public class NotificationInfo {

    /**
     * Only the channel id can change after construction; message and tag are final.
     */
    @NonNull
    private String channelId;
    @NonNull
    private final CynoVioPushMessage message;
    @Nullable
    private final String tag;

    /**
     * The tag may be null; the channel id and message may not.
     */
    public NotificationInfo(@NonNull String channelId, @NonNull CynoVioPushMessage message, @Nullable String tag) {
        this.channelId = channelId;
        this.message = message;
        this.tag = tag;
    }

    /**
     * 채널 아이디를 리턴한다
     *
     * @return 채널 아이디
     */
    @NonNull
    public String getChannelId() {
        return channelId;
    }

    /**
     * 받은 메시지정보를 리턴한다
     *
     * @return CynoVioPushMessage
     */
    @NonNull
    public CynoVioPushMessage getMessage() {
        return message;
    }

    /**
     * tag 정보를 리턴
     *
     * @return tag
     */
    @Nullable
    public String getTag() {
        return tag;
    }

    /**
     * 채널 아이디 재설정
     *
     * @param channelId 채널 아이디
     */
    public void setChannelId(@NonNull String channelId) {
        this.channelId = channelId;
    }
}
