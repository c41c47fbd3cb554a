// Stand-in for App Inventor's runtime (the host that loads this extension; no registry serves it).
package com.google.appinventor.components.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Marks a property getter or setter block. */
@Retention(RetentionPolicy.RUNTIME)
public @interface SimpleProperty {
}
