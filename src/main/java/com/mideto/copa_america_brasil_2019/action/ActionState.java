/*
 * Package-private action states with the same three names as StepState.
 */
package com.mideto.copa_america_brasil_2019.action;

enum ActionState {
    DONE, IN_PROGRESS, WAITING
}
