/*
 * Generic wrapper that carries data together with a ResourceStatus and an optional message. The
 * error factories set a message, while loading and success leave it null.
 */
package de.garrodex.gw2workbench.model2;

public class Resource<T> {

	private final ResourceStatus status;
	private final T data;
	private final String message;

	public Resource(ResourceStatus status, T data, String message) {
		this.status = status;
		this.data = data;
		this.message = message;
	}

	/**
	 * Keeps the status and message of the given resource but puts in new data, possibly of another
	 * type; for example, an ERROR with message m stays an ERROR with m.
	 */
	public static <T> Resource<T> withData(Resource<?> resource, T data) {
		return new Resource<>(resource.getStatus(), data, resource.getMessage());
	}

	public static <T> Resource<T> error(String message) {
		return new Resource<>(ResourceStatus.ERROR, null, message);
	}

	public static <T> Resource<T> errorWithData(String message, T data) {
		return new Resource<>(ResourceStatus.ERROR, data, message);
	}

	public static <T> Resource<T> loading(T data) {
		return new Resource<>(ResourceStatus.LOADING, data, null);
	}

	public static <T> Resource<T> success(T data) {
		return new Resource<>(ResourceStatus.SUCCESS, data, null);
	}

	public T getData() {
		return data;
	}

	public String getMessage() {
		return message;
	}

	public ResourceStatus getStatus() {
		return status;
	}


}
