/*
 * Reads an Android raw resource into a String line by line, with a '\n' after each line, so line
 * endings come out uniform and any non-empty result ends with a newline. On a read error it
 * returns null, so callers must check for null.
 */
package asd.kids_games.many_bridges;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class RawResourceReaderASD {

	public static String readTextFileFromRawResource(final Context context,
			final int resourceId) {
		final InputStream inputStream = context.getResources()
				.openRawResource(resourceId);
		final InputStreamReader inputStreamReader = new InputStreamReader(
				inputStream);
		final BufferedReader bufferedReader = new BufferedReader(
				inputStreamReader);

		String nextLine;
		final StringBuilder body = new StringBuilder();

		try {
			while ((nextLine = bufferedReader.readLine()) != null) {
				body.append(nextLine);
				body.append('\n');
			}
		} catch (IOException e) {
			// Any text read before the error is discarded.
			return null;
		}

		return body.toString();
	}

}
