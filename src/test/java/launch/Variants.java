package launch;

/**
 * The app's variants for tests, chosen with @Config(application = ...): the Application,
 * and so AppState, its searches and the database holder, reports the variant's package name.
 */
public final class Variants {
	public static class Cash extends FreshApplication {
		@Override
		public String getPackageName() {
			return "de.alratia.cashgrouplocator";
		}
	}

	public static class Knowledge extends FreshApplication {
		@Override
		public String getPackageName() {
			return "de.alratia.knowledgelocator";
		}
	}

	public static class Fuel extends FreshApplication {
		@Override
		public String getPackageName() {
			return "de.alratia.fuellocator";
		}
	}
}
