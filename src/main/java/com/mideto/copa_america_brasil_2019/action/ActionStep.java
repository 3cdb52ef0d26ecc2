/*
 * Package-private setter contract for a step's order, state and time, implemented by Step.
 */
package com.mideto.copa_america_brasil_2019.action;

interface ActionStep {

    void setOrder(int order);

    void setState(StepState state);

    void setTime(long time);
}
