package com.velririx.entity;

/**
 * Stage of a level reported with User.gamescenario; the name is sent as the event type.
 */
public enum LevelNode {
    START, SUCCESS, FAIL
}
