package launch;

import org.robolectric.annotation.Config;

/** A run of the cash variant: mvn -q test -Dtest=CashLauncher -Dlaunch.location=lat,lon */
@Config(application = Variants.Cash.class)
public class CashLauncher extends Launcher {
}
