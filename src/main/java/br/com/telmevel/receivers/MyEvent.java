package br.com.telmevel.receivers;

/**
 * EventBus event; "update_time" asks the dashboard to refresh its clock.
 */
public class MyEvent {
    private final String message;

    public MyEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
