/*
 * Mutable bean for the game's current role: server, role identity and level, balance, VIP level,
 * party, gender, power, profession and friend list. Every field except the creation time is kept
 * as text. Each setter stores its argument as given, with no checks, so null and empty strings
 * pass straight through. Only setRoleCreateTime converts its input, parsing text into seconds and
 * falling back to 0.
 */
package com.velririx.entity;

/**
 * Role data that the game reports through setGameRoleInfo and passes with each pay.
 */
public class GameRoleInfo {

    /**
     * Server and role identifiers are free text from the game; nothing in this class checks that
     * they are set before the object is sent.
     */
    private String serverID;
    private String serverName;
    private String gameRoleName;
    private String gameRoleID;
    /**
     * Balance and VIP level are strings, so the game's own format, such as "1200" or "V3", is kept
     * without parsing.
     */
    private String gameBalance;
    private String vipLevel;
    private String gameRoleLevel;
    private String partyName;
    private String partyId;
    /**
     * Seconds since the epoch; 0 when the game gave no number.
     */
    private long roleCreateTime;
    private String gameRoleGender;
    private String gameRolePower;
    private String partyRoleId;
    private String partyRoleName;
    private String professionId;
    private String profession;
    private String friendlist;

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getGameRoleName() {
        return gameRoleName;
    }

    public void setGameRoleName(String gameRoleName) {
        this.gameRoleName = gameRoleName;
    }

    public String getGameRoleID() {
        return gameRoleID;
    }

    public void setGameRoleID(String gameRoleID) {
        this.gameRoleID = gameRoleID;
    }

    public String getGameBalance() {
        return gameBalance;
    }

    public void setGameBalance(String gameBalance) {
        this.gameBalance = gameBalance;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getGameRoleLevel() {
        return gameRoleLevel;
    }

    /**
     * Sets the value that getGameRoleLevel returns.
     */
    public void setGameUserLevel(String gameRoleLevel) {
        this.gameRoleLevel = gameRoleLevel;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public String getPartyId() {
        return partyId;
    }

    public void setPartyId(String partyId) {
        this.partyId = partyId;
    }

    public long getRoleCreateTime() {
        return roleCreateTime;
    }

    /**
     * Text that is not a whole number, null included, is stored as 0.
     */
    public void setRoleCreateTime(String roleCreateTime) {
        try {
            // Blanks at both ends are trimmed before parsing, so " 1650000000 " gives 1650000000;
            // a leading sign is accepted, so "-5" is stored as -5.
            this.roleCreateTime = Long.parseLong(roleCreateTime.trim());
        } catch (Exception e) {
            // Catching Exception covers both failure kinds: null fails at trim with a
            // NullPointerException, and text such as "12a" or "1.5" fails in parseLong with
            // NumberFormatException. Either way any earlier value is replaced by 0.
            this.roleCreateTime = 0;
        }
    }

    public String getGameRoleGender() {
        return gameRoleGender;
    }

    public void setGameRoleGender(String gameRoleGender) {
        this.gameRoleGender = gameRoleGender;
    }

    public String getGameRolePower() {
        return gameRolePower;
    }

    public void setGameRolePower(String gameRolePower) {
        this.gameRolePower = gameRolePower;
    }

    public String getPartyRoleId() {
        return partyRoleId;
    }

    public void setPartyRoleId(String partyRoleId) {
        this.partyRoleId = partyRoleId;
    }

    public String getPartyRoleName() {
        return partyRoleName;
    }

    public void setPartyRoleName(String partyRoleName) {
        this.partyRoleName = partyRoleName;
    }

    public String getProfessionId() {
        return professionId;
    }

    public void setProfessionId(String professionId) {
        this.professionId = professionId;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public void setFriendlist(String friendlist) {
        this.friendlist = friendlist;
    }
}
