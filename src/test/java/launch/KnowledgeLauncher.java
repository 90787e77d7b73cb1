package launch;

import org.robolectric.annotation.Config;

/** A run of the knowledge variant: mvn -q test -Dtest=KnowledgeLauncher -Dlaunch.location=lat,lon */
@Config(application = Variants.Knowledge.class)
public class KnowledgeLauncher extends Launcher {
}
