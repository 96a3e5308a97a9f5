/*
 * Empty serializable base type; subclasses inherit Serializable and a fixed serialVersionUID.
 */
package cn.com.fenlatro.base;

import java.io.Serializable;

public class BaseDto implements Serializable {

    private static final long serialVersionUID = 1L;

}
