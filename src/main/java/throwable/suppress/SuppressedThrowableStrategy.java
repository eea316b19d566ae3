/*
 * Attaches the exception to the cause as suppressed, via Throwable.addSuppressed.
 */
package throwable.suppress;

import throwable.ThrowableStrategy;

public class SuppressedThrowableStrategy extends ThrowableStrategy {
   @Override
   public void addSuppressed(Throwable cause, Throwable exception) {
      cause.addSuppressed(exception);
   }
}
