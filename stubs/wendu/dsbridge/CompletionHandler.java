package wendu.dsbridge;

/** Stand-in for DSBridge's CompletionHandler: how a native method answers the page later. */
public interface CompletionHandler<T> {
    void complete(T retValue);

    void complete();
}
