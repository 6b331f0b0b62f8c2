package craft.witch.bubbles.api;

/**
 * Holds the platform API that the launcher activity created at the start.
 */
public final class Platform {

	private static AbstractPlatformApi _apiInstance;

	private Platform() {}

	public static AbstractPlatformApi getApiInstance() {

		return _apiInstance;
	}

	public static void setApiInstance(AbstractPlatformApi apiInstance) {

		_apiInstance = apiInstance;
	}
}
