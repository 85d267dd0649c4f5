package com.drabenix.util.jni;

/**
 * Instances of classes of this kind are an abstract type for the 
 * primary data types, using the byte order of the machine running
 * the program.<br>
 * Describes them as a generic data type useful to obtain a 
 * canonical representation of each data type.<br>
 * Allows from a canonical form get the internal representation of its 
 * pattern.<br>
 * It is also possible to describe / represent its value in the 
 * string format to allow multiplatform descriptions.
 */
public abstract class NativeType {
  /**
   * Standard system property in java for capture cpu endian.
   */
  protected static final String CPU_ENDIAN = "sun.cpu.endian";
  
  /**
   * Possible value that can take the standard system property for cpu endian.
   */
  protected static final String LITTLE = "little";
  
  /**
   * Used to know if the machine running the program is little endian or not.
   */
  protected static final boolean IS_LITTLE_ENDIAN = System.getProperties().getProperty(CPU_ENDIAN).equalsIgnoreCase(LITTLE); 
  
  /**
   * Used to know if the virtual machine is working in little endian.
   * @return True if the virtual machine is working in little endian. False otherwise.
   */
  public static final boolean isLittleEndian(){
	  // Read once at class load. Every conversion in these types uses it, so canonical bytes
	  // follow the running machine and differ between little- and big-endian hosts. Any property
	  // value other than "little" (case ignored) counts as big-endian.
	  return IS_LITTLE_ENDIAN;
  }
}
