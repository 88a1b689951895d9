/*
 * Process-wide singleton Observable. setChanged is widened to public because Observable keeps it
 * protected, so any sender can mark a change before notifying.
 */
package event;

import java.util.Observable;

/**
 * The app-wide event bus: a sender calls setChanged() then notifyObservers(event); screens add
 * and delete their observers.
 */
public class EventCenter extends Observable {
    private static final EventCenter instance = new EventCenter();

    public static EventCenter getInstance() {
        return instance;
    }

    @Override
    public synchronized void setChanged() {
        super.setChanged();
    }
}
