// Stand-in for the Umeng update SDK (com.umeng.update.UpdateResponse): the found update; the stand-in never finds one.
package com.umeng.update;

public class UpdateResponse {
}
