/*
 * Mutable step holding the configuration values Registrator reads from JSON, plus two runtime
 * fields, the state and the start time. Registrator and RegistratorHelper update these as an
 * action moves between steps. A new step starts WAITING with initTime -1. setState and
 * setStepState write the same field.
 */
package com.mideto.copa_america_brasil_2019.action;

public class Step implements ActionStep {
    private String id;
    private String name;
    /**
     * Stored from the config; Registrator orders steps by list position, not by this value.
     */
    private int order;
    private StepState stepState;
    /**
     * Allowed duration in milliseconds, compared against the time since initTime; -1 marks a step
     * that Registrator never checks against the clock.
     */
    private long time;
    private int attempts;
    private boolean penalty_for_attempts;
    private long penalty_time_excesses_attempts;
    private long progressive_delay_short;
    private long progressive_delay_long;
    /**
     * Names of the SharedPreferences entries holding this step's penalty flag and penalty start
     * time, read by Registrator.loadActionRecords.
     */
    private String penalty_for_attempts_key;
    private String penalty_start_time_key;
    private String action_key;
    /**
     * Epoch milliseconds when the step went IN_PROGRESS; -1 before it starts and after it expires.
     */
    private long initTime;
    private long penalty_start_time;

    public Step() {
        initTime = -1;
        stepState = StepState.WAITING;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getOrder() {
        return order;
    }

    public StepState getStepState() {
        return stepState;
    }

    public void setStepState(StepState stepState) {
        this.stepState = stepState;
    }

    public long getTime() {
        return time;
    }

    public long getInitTime() {
        return initTime;
    }

    public void setInitTime(long initTime) {
        this.initTime = initTime;
    }

    @Override
    public void setOrder(int order) {
        this.order = order;
    }

    @Override
    public void setState(StepState state) {
        this.stepState = state;
    }

    @Override
    public void setTime(long time) {
        this.time = time;
    }

    public int getAttempts() {
        return attempts;
    }

    public void setAttempts(int attempts) {
        this.attempts = attempts;
    }

    public boolean isPenalty_for_attempts() {
        return penalty_for_attempts;
    }

    public void setPenalty_for_attempts(boolean penalty_for_attempts) {
        this.penalty_for_attempts = penalty_for_attempts;
    }

    public long getPenalty_time_excesses_attempts() {
        return penalty_time_excesses_attempts;
    }

    public void setPenalty_time_excesses_attempts(long penalty_time_excesses_attempts) {
        this.penalty_time_excesses_attempts = penalty_time_excesses_attempts;
    }

    public long getProgressive_delay_short() {
        return progressive_delay_short;
    }

    public void setProgressive_delay_short(long progressive_delay_short) {
        this.progressive_delay_short = progressive_delay_short;
    }

    public long getProgressive_delay_long() {
        return progressive_delay_long;
    }

    /**
     * Protected, unlike the other setters, yet still reachable from Registrator because it shares
     * the package.
     */
    protected void setProgressive_delay_long(long progressive_delay_long) {
        this.progressive_delay_long = progressive_delay_long;
    }

    public long getPenalty_start_time() {
        return penalty_start_time;
    }

    public void setPenalty_start_time(long penalty_start_time) {
        this.penalty_start_time = penalty_start_time;
    }

    public String getPenalty_for_attempts_key() {
        return penalty_for_attempts_key;
    }

    public void setPenalty_for_attempts_key(String penalty_for_attempts_key) {
        this.penalty_for_attempts_key = penalty_for_attempts_key;
    }

    public String getPenalty_start_time_key() {
        return penalty_start_time_key;
    }

    public void setPenalty_start_time_key(String penalty_start_time_key) {
        this.penalty_start_time_key = penalty_start_time_key;
    }

    public String getAction_key() {
        return action_key;
    }

    public void setAction_key(String action_key) {
        this.action_key = action_key;
    }
}
