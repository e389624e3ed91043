package com.elnotia.easygloss;

/**
 * Thrown once every target was tried, carrying the failures collected on the way in one message,
 * e.g. "[first, second]". Unchecked, so the static helpers declare nothing.
 */
public class GlossApplicationError extends Error {

  /**
   * Only the joined message is kept; the individual failures are not attached as causes.
   */
  public GlossApplicationError(String message) {
    super(message);
  }
}
