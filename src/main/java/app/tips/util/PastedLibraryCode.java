/*
 * Answers image type and orientation by asking a list of header parsers in order, and builds
 * keyframe-based values from a reader. The two stream methods each prepare the stream (wrapping it
 * when it cannot mark, then marking it) and hand it, wrapped in a reader object, to a list-walking
 * method. That method returns the first parser's answer that is not UNKNOWN or -1. The keyframe
 * builders differ only in the value parser they pass to parseAnimationList.
 */
package app.tips.util;

import com.bumptech.glide.load.ImageHeaderParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Copies of library internals that were pasted into TipsUtils: Lottie's keyframe parsing and Glide's
 * image-header reading. Nothing calls them, and they reach the libraries' package-private classes
 * (under their obfuscated names), so this file stays out of the build (see README).
 */
final class PastedLibraryCode {
    public static c.a.a.z.j.f createAnimatedLayer(
        c.a.a.b0.h0.c_2 obj, c.a.a.d_2 composition) throws c.a.a.b0.h0.b_2 {
        return new c.a.a.z.j.f(
            c.a.a.b0.q.a(obj, composition, c.a.a.c0.g.c(), c.a.a.b0.v.a));
    }

    /**
     * Parser order decides the result: with parsers [p1, p2, p3], if p1 yields UNKNOWN and p2
     * yields a type, p2's type is returned and p3 is never asked.
     */
    public static ImageHeaderParser.ImageType getImageType(List<ImageHeaderParser> parsers,
        c.c.a.l.l imageTypeResolver) throws IOException {
        int size = parsers.size();

        for (int i = 0; i < size; i++) {
            ImageHeaderParser parser = parsers.get(i);
            ImageHeaderParser.ImageType type = imageTypeResolver.a(parser);
            if (type != ImageHeaderParser.ImageType.UNKNOWN) {
                return type;
            }
        }

        // Reached when the list is empty or every parser yields UNKNOWN.
        return ImageHeaderParser.ImageType.UNKNOWN;
    }

    /**
     * 解析关键帧列表
     *
     * @param obj json读取对象
     * @param composition 动画合成对象
     * @param valueParser 值解析器
     * @return 关键帧列表
     */
    public static <T> List<c.a.a.d0.a_2<T>> parseAnimationList(c.a.a.b0.h0.c_2 obj,
        c.a.a.d_2 composition, c.a.a.b0.g0<T> valueParser) throws c.a.a.b0.h0.b_2 {
        // Both parseAnimationAsset and parseAnimationNode come through here, so a change to this
        // call changes both.
        return c.a.a.b0.q.a(obj, composition, 1f, valueParser);
    }

    public static c.a.a.z.j.a_2 parseAnimationAsset(c.a.a.b0.h0.c_2 obj, c.a.a.d_2 composition)
        throws c.a.a.b0.h0.b_2 {
        return new c.a.a.z.j.a_2(
            parseAnimationList(obj, composition, c.a.a.b0.e.a));
    }

    public static c.a.a.z.j.d_2 parseAnimationNode(c.a.a.b0.h0.c_2 reader, c.a.a.d_2 composition)
        throws c.a.a.b0.h0.b_2 {
        return new c.a.a.z.j.d_2(
            parseAnimationList(reader, composition, c.a.a.b0.n.a));
    }

    public static int getOrientationFromStream(List<ImageHeaderParser> parsers, InputStream is,
        c.c.a.l.v.c0.b_2 byteArrayPool) throws IOException {
        if (is == null) {
            return -1;
        }
        // mark needs markSupported, so a stream without it is wrapped, with the pool passed in,
        // before marking.
        if (!is.markSupported()) {
            is = new c.c.a.l.x.c.w(is, byteArrayPool);
        }
        // 标记上限为5MB
        is.mark(5242880);
        c.c.a.l.i orientationStream = new c.c.a.l.i(is, byteArrayPool);

        return getOrientation(parsers, orientationStream);
    }

    /**
     * Same first-answer walk as getImageType, with -1 as "no answer"; an empty list gives -1.
     */
    public static int getOrientation(List<ImageHeaderParser> parsers,
        c.c.a.l.k typeReader) throws IOException {
        int size = parsers.size();

        for (int i = 0; i < size; i++) {
            ImageHeaderParser parser = parsers.get(i);
            int orientation = typeReader.a(parser);
            if (orientation != -1) {
                return orientation;
            }
        }

        return -1;
    }

    /**
     * A null stream gives UNKNOWN before any parser is asked, matching the -1 that
     * getOrientationFromStream returns for null.
     */
    public static ImageHeaderParser.ImageType getImageTypeFromStream(List<ImageHeaderParser> parsers,
        InputStream streamValue, c.c.a.l.v.c0.b_2 byteArrayPool) throws IOException {
        if (streamValue == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }

        InputStream wrapped = streamValue;
        if (!wrapped.markSupported()) {
            wrapped = new c.c.a.l.x.c.w(wrapped, byteArrayPool);
        }
        // 标记上限为5MB
        wrapped.mark(5242880);
        return getImageType(parsers, new c.c.a.l.f(wrapped));
    }
}
