// Stand-in for the JMessage SDK's repackaged Gson annotation `a` (SDK internals can't be had
// here): the mark ImCommand puts on its JSON fields. The stand-in `f`, a plain Gson, does not
// filter by it.
package com.google.gson.jpush.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface a {
}
