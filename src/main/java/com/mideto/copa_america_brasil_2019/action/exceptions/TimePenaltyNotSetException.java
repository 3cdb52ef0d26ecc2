package com.mideto.copa_america_brasil_2019.action.exceptions;

/**
 * Thrown when a step's penalty flag is stored without the time the penalty started.
 */
public class TimePenaltyNotSetException extends RuntimeException {
    public TimePenaltyNotSetException(String message) {
        super(message);
    }
}
