/*
 * Holds a lazily created singleton that routes named change notifications to registered
 * controllers. subscribe stores a controller under its subscriber id and lists that id under a
 * change name. notifyChange looks up each listed id and calls onChange. Controllers are keyed by
 * id alone, so one id maps to a single controller across all change names.
 */
package com.mideto.copa_america_brasil_2019.change;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Change {
    private static final String LOG_CLASS = "Change";

    private static Change change;
    private Map<String, IChangeController> controllers;
    private Map<String, List<String>> subscriptions;

    private Change() {

    }

    public static Change getInstance(){
        if (change == null){
            change = new Change();
            change.init();
        }
        return change;
    }

    private void init(){
        controllers = new HashMap<>();
        subscriptions = new HashMap<>();
    }

    /**
     * Example: subscribing "a" to "score" twice replaces the stored controller but returns early
     * the second time, so init runs only on the first subscription.
     */
    public void subscribe(String subscriberId, String changeName, IChangeController subscriber){
        /// register the controller
        controllers.put(subscriberId, subscriber);

        List<String> items = subscriptions.get(changeName);
        if (items == null){
            items = new ArrayList<>();
            items.add(subscriberId);
            subscriptions.put(changeName, items);

        }else{
            boolean found = false;
            for (String ss : items){
                if (ss.equals(subscriberId)){
                    found = true;
                    break;
                }
            }
            if (!found){
                items.add(subscriberId);
            }else{
                return;
            }
        }
        subscriber.init();
    }

    public void unsubscribe(String subscriberId, String changeName){
        // Since controllers are keyed by id, this drops the controller for every change name;
        // notifyChange then skips the id through its null check.
        controllers.remove(subscriberId);
        if (subscriptions.get(changeName)!=null)
            subscriptions.get(changeName).remove(subscriberId);
    }

    public IChangeController getController(String subscriberId){
        return controllers.get(subscriberId);
    }

    /**
     * Subscribers are notified in the order they subscribed.
     */
    public void notifyChange(String changeName) {
        List<String> subscribers = subscriptions.get(changeName);

        if (subscribers!=null){
            for (String subUuid : subscribers){
                IChangeController subscriber = controllers.get(subUuid);

                if (subscriber!=null){
                    /// notify change to the subscriber
                    subscriber.onChange();
                }
            }
        }
    }
}
