/*
 * Static helpers for Registrator: reading the raw action config into a string, deciding from the
 * clock whether a timed step has expired, and linear lookups of a step by id or by name.
 */
package com.mideto.copa_america_brasil_2019.action;

import android.content.Context;

import com.mideto.copa_america_brasil_2019.CopaAmerica2019;
import com.mideto.copa_america_brasil_2019.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.List;

class RegistratorHelper {

    /**
     * Reads UTF-8 text in 1024-char chunks; any exception is printed, and whatever was read so
     * far, possibly nothing, is returned.
     */
    static String getJsonConfig() {
        Context context = CopaAmerica2019.getAppContext();
        InputStream is_complete = context.getResources().openRawResource(R.raw.application_actions);
        Writer writer_complete = new StringWriter();

        char[] buffer = new char[1024];

        try {
            Reader reader = new BufferedReader(new InputStreamReader(is_complete, "UTF-8"));
            int n;
            while ((n = reader.read(buffer)) != -1) {
                writer_complete.write(buffer, 0, n);
            }

            is_complete.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return writer_complete.toString();
    }

    /**
     * Elapsed time is the absolute gap between now and initTime, and it must strictly exceed time
     * for the step to expire. Example: with time 30000, a step started 10000 ms ago stays
     * IN_PROGRESS; one started 45000 ms ago becomes WAITING and its initTime is reset to -1.
     */
    static void applyChargeToStep(Step step) {
        long waitingTime = step.getTime();
        long diffTime = Math.abs(System.currentTimeMillis() - step.getInitTime());
        if (diffTime > waitingTime) {
            step.setStepState(StepState.WAITING);
            step.setInitTime(-1L);
        } else {
            step.setStepState(StepState.IN_PROGRESS);
        }
    }

    /**
     * Returns the first match in list order, skipping null entries, or null when nothing matches;
     * getStepByName below works the same way on names.
     */
    static Step getStepById(List<Step> steps, String id) {
        Step ret = null;

        for (int i = 0; i < steps.size(); i++) {
            Step step = steps.get(i);
            if (step != null && step.getId().equals(id)) {
                ret = step;
                break;
            }
        }

        return ret;
    }

    static Step getStepByName(List<Step> steps, String name) {
        Step ret = null;

        for (int i = 0; i < steps.size(); i++) {
            Step step = steps.get(i);
            if (step != null && step.getName().equals(name)) {
                ret = step;
                break;
            }
        }

        return ret;
    }
}
