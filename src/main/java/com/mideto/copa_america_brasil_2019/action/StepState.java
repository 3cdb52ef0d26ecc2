/*
 * Step lifecycle states; Step starts WAITING, and Registrator switches steps between WAITING and
 * IN_PROGRESS.
 */
package com.mideto.copa_america_brasil_2019.action;

enum StepState {
    DONE, IN_PROGRESS, WAITING
}
