/*
 * Gives the package one java.util.logging logger, named after okio's Okio class.
 */
package app.bytes;

import java.util.logging.Logger;

public abstract class OkioLog {
  public static final Logger LOGGER = Logger.getLogger("okio.Okio");
}
