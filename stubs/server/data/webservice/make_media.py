#!/usr/bin/env python3
"""Writes the placeholder media that service.json and server.json point at into media/:
a 160x90 single-colour PNG per thumbnail or image, and per video a minimal MP4 (one AAC audio
track of silent 1-second samples, 'duration' seconds long) that players can open and prepare.
Run from this folder: python3 make_media.py"""
import hashlib, json, os, struct, zlib

OUT = "media"

def png(path, w=160, h=90):
    r, g, b = hashlib.md5(os.path.basename(path).encode()).digest()[:3]
    raw = b"".join(b"\x00" + bytes((r, g, b)) * w for _ in range(h))
    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data))
    data = (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw, 9)) + chunk(b"IEND", b""))
    open(path, "wb").write(data)

def box(kind, *parts):
    body = b"".join(parts)
    return struct.pack(">I", 8 + len(body)) + kind + body

def full(kind, version, flags, *parts):
    return box(kind, struct.pack(">I", (version << 24) | flags), *parts)

def desc(tag, body):
    return bytes((tag, len(body))) + body

MATRIX = struct.pack(">9I", 0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000)

def mp4(path, seconds):
    scale, sample = 1000, b"\x00" * 8
    dur = seconds * scale
    esds = full(b"esds", 0, 0, desc(3, struct.pack(">HB", 1, 0)
            + desc(4, struct.pack(">BB3sII", 0x40, 0x15, b"\x00\x00\x00", 0, 0) + desc(5, b"\x12\x10"))
            + desc(6, b"\x02")))
    mp4a = box(b"mp4a", b"\x00" * 6, struct.pack(">H", 1), b"\x00" * 8,
               struct.pack(">HHHHI", 2, 16, 0, 0, 44100 << 16), esds)
    ftyp = box(b"ftyp", b"isom", struct.pack(">I", 0x200), b"isomiso2mp41")

    def moov(chunk_offset):
        stbl = box(b"stbl",
                   full(b"stsd", 0, 0, struct.pack(">I", 1), mp4a),
                   full(b"stts", 0, 0, struct.pack(">III", 1, seconds, scale)),
                   full(b"stsc", 0, 0, struct.pack(">IIII", 1, 1, seconds, 1)),
                   full(b"stsz", 0, 0, struct.pack(">II", len(sample), seconds)),
                   full(b"stco", 0, 0, struct.pack(">II", 1, chunk_offset)))
        minf = box(b"minf", full(b"smhd", 0, 0, b"\x00" * 4),
                   box(b"dinf", full(b"dref", 0, 0, struct.pack(">I", 1), full(b"url ", 0, 1))), stbl)
        mdia = box(b"mdia", full(b"mdhd", 0, 0, struct.pack(">IIIIHH", 0, 0, scale, dur, 0x55C4, 0)),
                   full(b"hdlr", 0, 0, b"\x00" * 4, b"soun", b"\x00" * 12, b"SoundHandler\x00"), minf)
        tkhd = full(b"tkhd", 0, 3, struct.pack(">IIIII", 0, 0, 1, 0, dur), b"\x00" * 8,
                    struct.pack(">hhhH", 0, 0, 0x100, 0), MATRIX, struct.pack(">II", 0, 0))
        mvhd = full(b"mvhd", 0, 0, struct.pack(">IIIIIH", 0, 0, scale, dur, 0x10000, 0x100), b"\x00" * 10,
                    MATRIX, b"\x00" * 24, struct.pack(">I", 2))
        return box(b"moov", mvhd, box(b"trak", tkhd, mdia))

    size = len(moov(0))
    data = ftyp + moov(len(ftyp) + size + 8) + box(b"mdat", sample * seconds)
    open(path, "wb").write(data)

os.makedirs(OUT, exist_ok=True)
service = json.load(open("service.json"))
for v in service["videos"]:
    png(os.path.join(OUT, v["thumb"]))
    mp4(os.path.join(OUT, v["file"]), v["duration"])
for groups in json.load(open("server.json"))["groups"].values():
    for g in groups:
        for image in g["images"]:
            png(os.path.join(OUT, image))
