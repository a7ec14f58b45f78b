/*
 * Supplies permissions and a request code, and receives the request's success or failure.
 */
package com.norvinor.appdirectload.Interface;

public interface PermissionInterface {

     String[] getPermissions();

     int getPermissionsRequestCode();

     void requestPermissionsSuccess();


     void requestPermissionsFail();

}
