package parsing;

import static org.junit.Assert.assertThrows;

import de.alratia.osmlocator.base.activities.AppDetailsActivityTest;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;

import kotlin.Triple;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlaceJsonParserTest {

	/** A tile cut off inside its layer surfaces as IOException, which the image task shows as no images. */
	@Test
	public void truncatedTileIsAnIOException() {
		// Field 3 (a layer) claims ten bytes, of which two arrive.
		final byte[] tile = {0x1a, 0x0a, 0x0a, 0x01};
		// assertThrows also passes on a subclass of IOException, such as EOFException.
		assertThrows(IOException.class, () -> PlaceJsonParser.readImageId(new BufferedInputStream(new ByteArrayInputStream(tile)),
				new Triple<>(14, 8802, 5373), AppDetailsActivityTest.place("Cafe Mitte", 52.5216, 13.4129, "")));
	}
}
