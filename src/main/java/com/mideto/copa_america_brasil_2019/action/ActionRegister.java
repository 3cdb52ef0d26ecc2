/*
 * Public string-keyed contract for reading an action's current step, changing a step's state and
 * reading an ActionState.
 */
package com.mideto.copa_america_brasil_2019.action;

public interface ActionRegister {

    String getCurrentActionStep(String key);

    Action updateActionState(String key, String current_value, StepState newStep);

    ActionState getActionState(String key);
}
