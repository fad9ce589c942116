/*
 * Empty class with no members; it implements no factory interface.
 */
package gui.factory;

public class MobileGUIFactory {

}
