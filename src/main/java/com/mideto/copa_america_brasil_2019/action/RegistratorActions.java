/*
 * Package-private contract implemented by Registrator for reading and advancing an action's
 * current step and looking up actions and steps.
 */
package com.mideto.copa_america_brasil_2019.action;

interface RegistratorActions {

    Step getCurrentStepByActionName(String actionName);

    void updateAction(String actionName, String currentStepToUpdate);

    Step getStep(String actionName, String stepName);

    Action getActionByName(String actionName);
}
