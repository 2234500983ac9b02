package ch.qualaro.rubettes.bollyfux.score.note;

/**
 * One parameter of a note, such as its onset or loudness; parameters are equal when their values
 * are.
 */
public class NoteParameter<T> {

	private T value = null;

	public NoteParameter(T value) {
		this.value = value;
	}

	public T getValue() {
		return value;
	}

	public void setValue(T value) {
		this.value = value;
	}

	@Override
	public boolean equals(Object object) {
		// Only parameters of the same class can be equal; a null value throws here and in
		// hashCode.
		return object != null && object.getClass() == getClass() && value.equals(((NoteParameter<?>) object).value);
	}

	@Override
	public int hashCode() {
		return value.hashCode();
	}

	@Override
	public String toString() {
		return String.valueOf(value);
	}
}
