package wendu.dsbridge;

/** Stand-in for DSBridge's OnReturnValue: receives the page's answer to callHandler. */
public interface OnReturnValue<T> {
    void onValue(T retValue);
}
