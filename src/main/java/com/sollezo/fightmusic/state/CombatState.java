/*
 * Three-valued combat state with no fields or behaviour of its own.
 */
package com.sollezo.fightmusic.state;

public enum CombatState {
    IDLE,
    ACTIVE,
    PAUSED
}
