/*
 * Stand-in for the USB access library "usb1.0" that WelroTixNative loads only so that the
 * accelerator's own library can link against it. The Java side declares no natives on it, so this
 * library is empty.
 */
