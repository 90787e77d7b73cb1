package launch;

import org.robolectric.annotation.Config;

/** A run of the fuel variant: mvn -q test -Dtest=FuelLauncher -Dlaunch.location=lat,lon */
@Config(application = Variants.Fuel.class)
public class FuelLauncher extends Launcher {
}
