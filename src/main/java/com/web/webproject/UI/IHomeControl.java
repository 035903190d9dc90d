/*
 * Empty interface with no methods; implementing it adds only the type.
 */
package com.web.webproject.UI;

public interface IHomeControl {
}
