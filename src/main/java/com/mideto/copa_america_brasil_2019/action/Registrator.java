/*
 * Singleton registry of multi-step actions. On first use it parses a JSON raw resource into Action
 * objects keyed by name, each with its steps in array order, then restores saved progress from a
 * SharedPreferences file whose name comes from the config. updateAction moves an action to another
 * step and saves that step's id and start time. getCurrentStepByActionName re-checks a timed step
 * against the clock and, once its time has passed, deletes those saved entries and hands back the
 * first step. The actions map and fileKey are shared by every method, so initRegister must finish
 * before loadActionRecords reads them.
 */
package com.mideto.copa_america_brasil_2019.action;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.mideto.copa_america_brasil_2019.CopaAmerica2019;
import com.mideto.copa_america_brasil_2019.action.exceptions.TimePenaltyNotSetException;
import com.mideto.copa_america_brasil_2019.session.Session;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Registrator implements RegistratorActions {

    /**
     * Created lazily by the first getInstance call and reused after that.
     */
    private static Registrator registrator;
    private Map<String, Action> actions;
    private String fileKey;

    private Registrator() {}

    /**
     * The first call parses the config and then restores saved records; a JSONException is
     * rethrown as a RuntimeException with no message or cause.
     */
    public static Registrator getInstance() {
        if (registrator == null) {
            registrator = new Registrator();
            try {
                registrator.initRegister(registrator);
                registrator.loadActionRecords();
            } catch (JSONException e) {
                e.printStackTrace();
                throw new RuntimeException();
            }
        }
        return registrator;
    }

    /**
     * Fills the given instance, which is always the singleton itself, from the config. Required
     * values are read with getString, getJSONArray, getInt and similar calls, which throw
     * JSONException when a key is missing, so every step needs all thirteen fields.
     */
    private void initRegister(Registrator registrator) throws JSONException {
        Map<String, Action> tempActions = new HashMap<>();

        String jsonConfig = RegistratorHelper.getJsonConfig();

        JSONObject complete = new JSONObject(jsonConfig);

        String file_config_name = complete.getString("file_config_name");

        registrator.setFileKey(file_config_name);

        JSONArray actionArray = complete.getJSONArray("action");


        // Addons are handled before any action is built; an entry named session makes Session
        // reload its saved state, and any other name is ignored.
        JSONArray addons = complete.getJSONArray("addons");
        for (int i = 0; i < addons.length(); i++) {
            JSONObject addon = addons.getJSONObject(i);
            if (addon != null && addon.getString("name").equals("session")) {
                Session.getInstance().retrieveSessionFromSharedPref();
            }
        }

        for (int i = 0; i < actionArray.length(); i++) {
            Action tempAction = new Action();
            List<Step> tempSteps = new ArrayList<>();

            JSONObject actionObject = actionArray.getJSONObject(i);

            tempAction.setId(actionObject.getString("id"));
            tempAction.setName(actionObject.getString("name"));

            // Properties are optional. When the key is absent or null, the properties map is never
            // initialised. A property whose value is JSON null is stored as a Java null.
            JSONObject propertiesJson = actionObject.isNull("properties") ? null : actionObject.getJSONObject("properties");
            if (propertiesJson != null) {
                tempAction.initPropertiesMap();

                Iterator<String> keys = propertiesJson.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    String value = propertiesJson.isNull(key) ? null : propertiesJson.getString(key);
                    tempAction.setProperty(key, value);
                }
            }


            // Steps keep their array order; the order field is stored but not used for sorting, so
            // the first array element becomes the starting current step.
            JSONArray stepArray = actionObject.getJSONArray("step");
            for (int j = 0; j < stepArray.length(); j++) {
                Step tempStep = new Step();
                JSONObject stepObject = stepArray.getJSONObject(j);
                tempStep.setId(stepObject.getString("id"));
                tempStep.setName(stepObject.getString("name"));
                tempStep.setOrder(stepObject.getInt("order"));
                tempStep.setTime(stepObject.getLong("time"));
                tempStep.setAttempts(stepObject.getInt("attempts"));
                tempStep.setPenalty_for_attempts(stepObject.getBoolean("penalty_for_attempts"));
                tempStep.setPenalty_time_excesses_attempts(stepObject.getLong("penalty_time_excesses_attempts"));
                tempStep.setProgressive_delay_short(stepObject.getLong("progressive_delay_short"));
                tempStep.setProgressive_delay_long(stepObject.getLong("progressive_delay_long"));
                tempStep.setPenalty_start_time(stepObject.getLong("penalty_start_time"));
                tempStep.setPenalty_for_attempts_key(stepObject.getString("penalty_for_attempts_key"));
                tempStep.setPenalty_start_time_key(stepObject.getString("penalty_start_time_key"));
                tempStep.setAction_key(stepObject.getString("action_key"));

                tempSteps.add(tempStep);
                if (j == 0) {
                    tempAction.setCurrentStep(tempStep);
                }
            }
            tempAction.setSteps(tempSteps);

            // Keyed by name, not id; a later action with the same name replaces the earlier one.
            tempActions.put(tempAction.getName(), tempAction);
        }

        registrator.setActions(tempActions);
    }

    /**
     * Reads this layout: an action id maps to its current step id, a step id maps to that step's
     * start millis, and each step's two penalty keys map to a flag and a start time. Penalties are
     * restored for every step before the current step is chosen.
     */
    @SuppressLint("ApplySharedPref")
    private void loadActionRecords() {
        Context context = CopaAmerica2019.getAppContext();
        SharedPreferences sharedPref = context.getSharedPreferences(fileKey, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();

        for (Map.Entry<String, Action> entry : this.actions.entrySet()) {
            Action action = entry.getValue();
            List<Step> steps = action.getSteps();

            for (int i = 0; i < steps.size(); i++) {
                if (sharedPref.getBoolean(steps.get(i).getPenalty_for_attempts_key(), false)) {
                    long stepPenaltyStartTime = sharedPref.getLong(steps.get(i).getPenalty_start_time_key(), -1L);
                    // -1 is the missing-value default; a set penalty flag with no stored start
                    // time throws out of getInstance.
                    if (stepPenaltyStartTime == -1L)
                        throw new TimePenaltyNotSetException("Time penalty not set, the value could not be retrieved from shared preferences");
                    steps.get(i).setPenalty_for_attempts(true);
                    steps.get(i).setPenalty_start_time(stepPenaltyStartTime);
                }
            }

            // With no saved step id, the action keeps the first step assigned by initRegister.
            String currentStepId = sharedPref.getString(action.getId(), null);

            if (currentStepId == null) {
                continue;
            }

            Step step = RegistratorHelper.getStepById(steps, currentStepId);
            // An unknown id or an untimed step (time -1) is ignored, so untimed progress does not
            // survive a reload.
            if (step == null || step.getTime() == -1) {
                continue;
            }

            // A missing start time defaults to 0, which makes the elapsed time huge and expires
            // the step. Example: a step with time 60000 saved 20000 ms ago stays IN_PROGRESS and
            // becomes current; one saved 90000 ms ago becomes WAITING and both entries are
            // deleted.
            step.setInitTime(sharedPref.getLong(step.getId(), 0));
            RegistratorHelper.applyChargeToStep(step);

            if (step.getStepState() == StepState.WAITING) {
                editor.remove(action.getId());
                editor.remove(step.getId());
                // commit writes synchronously, which the SuppressLint annotation allows; it runs
                // once for each expired action.
                editor.commit();
            } else {
                action.setCurrentStep(step);
            }

        }
    }

    @SuppressLint("ApplySharedPref")
    @Override
    public Step getCurrentStepByActionName(String name) {
        Step currentStep = null;

        Action action = this.actions.get(name);
        if (action != null) {
            currentStep = action.getCurrentStep();
            if (currentStep.getStepState() == StepState.WAITING) {
                currentStep = action.getSteps().get(0);
            } else if (currentStep.getTime() != -1L) {
                RegistratorHelper.applyChargeToStep(currentStep);
                // On expiry the saved entries are removed and the first step is returned. The
                // action's current step still points at the expired step, whose WAITING state
                // routes later calls through the first branch.
                if (currentStep.getStepState() == StepState.WAITING) {
                    Context context = CopaAmerica2019.getAppContext();
                    SharedPreferences sharedPref = context.getSharedPreferences(fileKey, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.remove(action.getId());
                    editor.remove(currentStep.getId());
                    editor.commit();
                    currentStep = action.getSteps().get(0);
                }
            }
        }

        return currentStep;
    }

    @SuppressLint("ApplySharedPref")
    @Override
    public void updateAction(String name, String step_id) {
        Action action = this.getActions().get(name);
        if (action != null) {
            Step currentStep = action.getCurrentStep();
            Step nextStep = RegistratorHelper.getStepById(action.getSteps(), step_id);

            if (nextStep != null) {
                currentStep.setStepState(StepState.WAITING);

                nextStep.setStepState(StepState.IN_PROGRESS);
                nextStep.setInitTime(System.currentTimeMillis());

                action.setCurrentStep(nextStep);

                Context context = CopaAmerica2019.getAppContext();
                SharedPreferences sharedPref = context.getSharedPreferences(fileKey, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPref.edit();
                // These two entries are what loadActionRecords reads back on the next start;
                // untimed steps are saved too but skipped there.
                editor.putString(action.getId(), nextStep.getId());
                editor.putLong(nextStep.getId(), nextStep.getInitTime());
                editor.commit();
            }
        }
    }

    @Override
    public Step getStep(String actionName, String stepName) {
        List<Step> steps = this.actions.get(actionName).getSteps();
        return RegistratorHelper.getStepByName(steps, stepName);
    }

    @Override
    public Action getActionByName(String name) {
        return this.actions.get(name);
    }

    public void setFileKey(String fileKey) {
        this.fileKey = fileKey;
    }

    public String getFileKey() {
        return fileKey;
    }

    /**
     * Returns the live map, so changes made through it affect every method here.
     */
    public Map<String, Action> getActions() {
        return actions;
    }

    public void setActions(Map<String, Action> actions) {
        this.actions = actions;
    }
}
