/* Stand-in for the host platform (kd.bos): listener of uploads to a control. */
package kd.bos.form.control.events;

public interface UploadListener {

    default void beforeUpload(UploadEvent evt) {
    }

    default void upload(UploadEvent evt) {
    }

    default void afterUpload(UploadEvent evt) {
    }

    default void remove(UploadEvent evt) {
    }
}
