package com.mideto.copa_america_brasil_2019.action;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One flow of the application (LOGIN, REGISTER, ...) read from the actions config: its steps, the
 * step it is on and its optional properties.
 */
public class Action {
    private String id;
    private String name;
    private List<Step> steps;
    private Step currentStep;
    private Map<String, String> properties;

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

    public List<Step> getSteps() {
        return steps;
    }

    public void setSteps(List<Step> steps) {
        this.steps = steps;
    }

    public Step getCurrentStep() {
        return currentStep;
    }

    public void setCurrentStep(Step currentStep) {
        this.currentStep = currentStep;
    }

    void initPropertiesMap() {
        properties = new HashMap<>();
    }

    public String getProperty(String key) {
        return properties.get(key);
    }

    public void setProperty(String key, String value) {
        properties.put(key, value);
    }
}
