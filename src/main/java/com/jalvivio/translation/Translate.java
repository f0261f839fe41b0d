package com.jalvivio.translation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a TextView field (or an activity class, for its action bar title) whose texts
 * are set from the stored translations by <code>Translations.translateAnnotations</code>.
 */

@Documented
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.TYPE})
public @interface Translate {
    /***
     * string resource id of the text
     **/
    int value() default 0;
    /***
     * string resource id of the hint
     **/
    int hint() default 0;

    /**
     * When true, the annotated fields of the field's object are translated instead of the field itself.
     **/
    boolean translateSubcomponent() default false;
}
