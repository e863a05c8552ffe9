/*
 * XStream converter for ProtectedPassword. marshal writes the IV as the "iv" attribute and the
 * encrypted bytes as the element text, both Base64. unmarshal decodes both and builds a new
 * ProtectedPassword from ciphertext and IV.
 */
package t3.utils.ai.password;

import java.util.Base64;

import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

/**
 * Writes a {@link ProtectedPassword} as its ciphertext and IV (Base64), never as plain text:
 * {@code <PWD iv="...">ciphertext</PWD>}.
 */
public class ProtectedPasswordConverter implements Converter {

    @Override
    public boolean canConvert(final Class type) {
        // Exact class match, so subclasses of ProtectedPassword are not handled by this converter.
        return ProtectedPassword.class.equals(type);
    }

    @Override
    public void marshal(final Object source, final HierarchicalStreamWriter writer, final MarshallingContext context) {
        final ProtectedPassword password = (ProtectedPassword) source;
        // The attribute is added before setValue, because an XStream writer takes attributes only
        // before the element's value.
        writer.addAttribute("iv", Base64.getEncoder().encodeToString(password.getIv()));
        writer.setValue(Base64.getEncoder().encodeToString(password.getEncrypted()));
    }

    @Override
    public Object unmarshal(final HierarchicalStreamReader reader, final UnmarshallingContext context) {
        final String iv = reader.getAttribute("iv");
        // The text is trimmed first, so whitespace or line breaks around the Base64 text don't
        // break decoding. A missing iv attribute decodes to a zero-length array instead of
        // failing.
        return new ProtectedPassword(Base64.getDecoder().decode(reader.getValue().trim()),
                Base64.getDecoder().decode(iv == null ? "" : iv));
    }
}
