// Stand-in for the Xiaomi game SDK's signed-in account.
package com.xiaomi.gamecenter.sdk.entry;

public class MiAccountInfo {
    private final String uid;
    private final String nickName;
    private final String sessionId;

    public MiAccountInfo(String uid, String nickName, String sessionId) {
        this.uid = uid;
        this.nickName = nickName;
        this.sessionId = sessionId;
    }

    public String getUid() {
        return uid;
    }

    public String getNickName() {
        return nickName;
    }

    /** The session that the game's server checks the account by. */
    public String getSessionId() {
        return sessionId;
    }
}
