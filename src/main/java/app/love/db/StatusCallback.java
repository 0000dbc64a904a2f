package app.love.db;

/**
 * Result of a LoveDatabase write. LoveDatabase reports failure through onFailure; implementers
 * that only override onError receive it there.
 */
public interface StatusCallback {
	public void onSuccess(String message);

	public default void onFailure(String message) {
		onError(message);
	}

	/**
	 * Does nothing by default, so an unhandled failure is dropped.
	 */
	public default void onError(String message) {
	}
}
