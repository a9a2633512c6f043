/*
 * The two states a villager can be in: walking or thinking.
 */
package com.ZalneFen;

public enum VillagerState {
    Walking, Thinking
}
