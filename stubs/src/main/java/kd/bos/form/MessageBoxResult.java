/* Stand-in for the host platform (kd.bos): the button a message box closed with. */
package kd.bos.form;

public enum MessageBoxResult { OK, Cancel, Yes, No }
